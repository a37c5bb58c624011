package core.model;

/**
 * The province and city codes that /config/getLocation answers.
 */
public class LocationData {
    private int province;
    private int city;

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }
}
