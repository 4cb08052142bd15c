// Stand-in for the platform: the parameters for opening a form, passed through as is.
package kd.bos.form;

public class FormShowParameter {
}
