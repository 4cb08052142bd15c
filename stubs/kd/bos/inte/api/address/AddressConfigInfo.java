// Stand-in for the platform: a country's address settings: the fields an address of that country must have.
package kd.bos.inte.api.address;

import java.util.ArrayList;
import java.util.List;

public class AddressConfigInfo {
    private Long countryId;
    private List<String> requiredFields = new ArrayList<>();

    public AddressConfigInfo() {
    }

    public AddressConfigInfo(Long countryId, List<String> requiredFields) {
        this.countryId = countryId;
        this.requiredFields = requiredFields;
    }

    public Long getCountryId() {
        return countryId;
    }

    public List<String> getRequiredFields() {
        return requiredFields;
    }
}
