// Stand-in for the platform: the options of a web API write (the stand-in reads none).
package kd.bos.entity.operate.webapi;

public class ApiModifySaveOption {
}
