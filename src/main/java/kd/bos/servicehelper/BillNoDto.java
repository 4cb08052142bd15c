/*
 * One bill-number hit of the full-text search: the bill number, the name of the entity it belongs to
 * (in the request's language), the entity number and the bill's primary key.
 */
package kd.bos.servicehelper;

import java.io.Serializable;

public class BillNoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String billNo;
    private final String billNoEntityName;
    private final String entityNumber;
    private final Object pkId;

    public BillNoDto(String billNo, String billNoEntityName, String entityNumber, Object pkId) {
        this.billNo = billNo;
        this.billNoEntityName = billNoEntityName;
        this.entityNumber = entityNumber;
        this.pkId = pkId;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillNoEntityName() {
        return billNoEntityName;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Object getPkId() {
        return pkId;
    }
}
