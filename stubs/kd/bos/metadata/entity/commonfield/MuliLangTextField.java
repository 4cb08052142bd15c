// Stand-in for the platform: a multilingual text field; isGL() tells it holds a general-language text.
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends Field<Object> {
    private static final long serialVersionUID = 1L;
    private boolean gl;

    public boolean isGL() {
        return gl;
    }

    public void setGL(boolean gl) {
        this.gl = gl;
    }
}
