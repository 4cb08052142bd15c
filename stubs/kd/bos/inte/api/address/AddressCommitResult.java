// Stand-in for the platform: the outcome of committing an address or address settings.
package kd.bos.inte.api.address;

public class AddressCommitResult {
    private final boolean success;
    private final Long id;
    private final String message;

    public AddressCommitResult(boolean success, Long id, String message) {
        this.success = success;
        this.id = id;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
