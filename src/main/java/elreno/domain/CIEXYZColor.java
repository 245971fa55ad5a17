package elreno.domain;

import android.graphics.Color;

/**
 * Represents a Color in CIEXYZ space.
 */
public class CIEXYZColor {
    public double x = 0;
    public double y = 0;
    public double z = 0;

    /**
     * Default constructor.
     * @param x The X axis.
     * @param y The Y axis.
     * @param z The Z axis.
     */
    public CIEXYZColor(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private static final double XYZ_BOUNDARY = 0.0031308;
    private static final double RGB_BOUNDARY = 0.04045;

    /**
     * Method will create a CIEXYZ object from sRGB components.
     * @param red The red value for the color.
     * @param green The green value for the color.
     * @param blue The blue value for the color.
     * @return A new CIEXYZColor object.
     */
    public static CIEXYZColor rgb(int red, int green, int blue) {
        // Each channel is expected in 0..255. It is made linear and then scaled by 100 so white
        // has Y = 100, which matches refY in CIELABColor: 0.2126 + 0.7152 + 0.0722 = 1.
        double r = convertVarRGBInternal(red / 255.0);
        double g = convertVarRGBInternal(green / 255.0);
        double b = convertVarRGBInternal(blue / 255.0);

        r *= 100.0;
        g *= 100.0;
        b *= 100.0;

        double x = r * 0.4124 + g * 0.3576 + b * 0.1805;
        double y = r * 0.2126 + g * 0.7152 + b * 0.0722;
        double z = r * 0.0193 + g * 0.1192 + b * 0.9505;
        return new CIEXYZColor(x, y, z);
    }

    /**
     * Helper for rgb.
     * @param color The color to convert.
     * @return A CIEXYZColor object.
     */
    public static CIEXYZColor rgb(int color) {
        // Alpha is ignored.
        return rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Method will convert the provided CIEXYZColor object into an Android color int.
     * @param XYZColor THe CIEXYZColor object.
     * @return An android color integer.
     */
    @SuppressWarnings("checkstyle:magicnumber")
    public static int rgb(CIEXYZColor XYZColor) {
        double x = XYZColor.x / 100.0;
        double y = XYZColor.y / 100.0;
        double z = XYZColor.z / 100.0;

        // Each channel is rounded and clamped, so an XYZ value outside the sRGB range
        // gives channels limited to 0..255.
        int r = toChannel(convertVarXYZInternal(3.2405 * x
                + -1.5372 * y
                + -0.4986 * z));
        int g = toChannel(convertVarXYZInternal(-0.9689 * x
                + 1.8758 * y
                + 0.0415 * z));
        int b = toChannel(convertVarXYZInternal(x * 0.0557
                + y * -0.204
                + z * 1.057));

        return Color.rgb(r, g, b);
    }

    /**
     * This is the inverse of convertVarRGBInternal and turns a linear value back into a
     * gamma-encoded one.
     */
    private static double convertVarXYZInternal(double value) {
        return value > XYZ_BOUNDARY
                ? 1.055 * Math.pow(value, 1.0 / 2.4) - 0.055
                : 12.92 * value;
    }

    private static double convertVarRGBInternal(double value) {
        return value > RGB_BOUNDARY ? (Math.pow((value + 0.055) / 1.055, 2.4)) : value / 12.92;
    }

    private static int toChannel(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(255 * value)));
    }
}
