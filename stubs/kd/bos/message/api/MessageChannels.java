// Stand-in for the platform: the channels a message can go out on, each with its number and name.
package kd.bos.message.api;

public enum MessageChannels {
    EMAIL("email", "Email"), SMS("sms", "SMS"), MOBILE("mobile", "Mobile app");

    private final String number;
    private final String name;

    MessageChannels(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
