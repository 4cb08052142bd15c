// Stand-in for the platform: the time service handed to filter building, passed through as is.
package kd.bos.service;

public class TimeService {
}
