// Stand-in for the platform: the product model the platform runs in, known by its product code.
package kd.bos.mservice.runmode;

public class ProductModelType {
    private final int product;

    public ProductModelType(int product) {
        this.product = product;
    }

    public int getProduct() {
        return product;
    }
}
