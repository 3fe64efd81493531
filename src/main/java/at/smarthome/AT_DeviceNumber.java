/*
 * Chooses a device number from a country code and a device class type, returning -1 when nothing
 * matches, including when the class type is null.
 */
package at.smarthome;

public class AT_DeviceNumber {
    /**
     * A null country is treated like "cn". "aircondition" gives 6 for any country. "dvb" and "tv"
     * give 1 and 3 for "cn", and 2 and 4 otherwise.
     */
    public static final int getDeviceNumberByCountryAndDevClaType(String country, String dev_class_type) {
        int number = -1;
        if (dev_class_type != null) {
            if (dev_class_type.equals("aircondition")) {
                number = 6;
            } else if (country == null || country.equals("cn")) {
                if (dev_class_type.equals("dvb")) {
                    number = 1;
                } else if (dev_class_type.equals("tv")) {
                    number = 3;
                }
            } else if (dev_class_type.equals("dvb")) {
                number = 2;
            } else if (dev_class_type.equals("tv")) {
                number = 4;
            }
        }
        return number;
    }
}
