package elreno.domain;

/**
 * Representation of a Color in CIELAB color space.
 */
@SuppressWarnings("checkstyle:magicnumber")
public class CIELABColor {

    // CIELAB Lightness component
    public double LStar;

    // CIELAB a* component
    public double aStar;

    // CIELAB b* component
    public double bStar;

    /**
     * Default constructor.
     * @param x The X component of a CIEXYZ color.
     * @param y The Y component of a CIEXYZ color.
     * @param z The Z component of a CIEXYZ color.
     */
    public CIELABColor(double x, double y, double z) {
        // Inputs are expected on the 0..100 scale produced by CIEXYZColor.rgb, so dividing by the
        // reference white gives 1 for white. For example, (95.047, 100, 108.883) gives fixed
        // values 1, 1, 1, hence L* = 100, a* = 0, b* = 0.
        double fixedX = convertVarCIELabInternal(x / refX);
        double fixedY = convertVarCIELabInternal(y / refY);
        double fixedZ = convertVarCIELabInternal(z / refZ);

        LStar = 116 * fixedY - 16;
        aStar = 500 * (fixedX - fixedY);
        bStar = 200 * (fixedY - fixedZ);
    }

    /**
     * Default constructor.
     * @param xyzColor The CIEXYZ color object.
     */
    public CIELABColor(CIEXYZColor xyzColor) {
        this(xyzColor.x, xyzColor.y, xyzColor.z);
    }

    /**
     * CIEDE2000 difference above which two colors are considered "different".
     */
    private static final double CIDE2000_BOUNDARY = 14.0;
    private static final double CIELAB_BOUNDARY = 0.008856;
    private static final double K_SUB_L = 1.0;
    private static final double K_SUB_C = 1.0;
    private static final double K_SUB_H = 1.0;
    private static final double K_SUB_1 = 0.045;
    private static final double K_SUB_2 = 0.015;

    // reference values for D65 standard observer
    private static final double refX = 95.047;
    private static final double refY = 100.0;
    private static final double refZ = 108.883;

    /**
     * This uses a cube root above the boundary and a linear segment below it, and the two meet at
     * the boundary: 0.008856^(1/3) ≈ 0.2069 and 7.787 * 0.008856 + 16/116 ≈ 0.2069.
     */
    private double convertVarCIELabInternal(double value) {
        return value > CIELAB_BOUNDARY
                ? Math.pow(value, 1.0 / 3.0)
                : 7.787 * value + 16.0 / 116.0;
    }

    /**
     * Comparison of two colors.
     * @param color Another color to compare.
     * @return True if the colors are "way" off, false otherwise.
     */
    public boolean different(CIELABColor color) {
        // The comparison is strict, so a difference of exactly 14.0 still counts as not different.
        return getCIEDE2000Difference(color) > CIDE2000_BOUNDARY;
    }

    /**
     * Gets the CIE 1976 (L* a* b*) difference scale of two colors.
     * @param color The color to compare.
     * @return The CIE76 value between the two colors.
     */
    public double getCIE76Difference(CIELABColor color) {
        return Math.sqrt(
                Math.pow(color.LStar - LStar, 2) +
                        Math.pow(color.aStar - aStar, 2) +
                        Math.pow(color.bStar - bStar, 2));
    }

    /**
     * Gets the CIE 1994 (L* a* b*) difference scale of two colors.
     * @param color The color to compare.
     * @return The CIE94 value between the two colors.
     */
    public double getCIE94Difference(CIELABColor color) {
        double deltaL = LStar - color.LStar;
        double c1 = Math.sqrt(Math.pow(aStar, 2) + Math.pow(bStar, 2));
        double c2 = Math.sqrt(Math.pow(color.aStar, 2) + Math.pow(color.bStar, 2));
        double deltaC = c1 - c2;
        double deltaH =
                Math.sqrt(Math.pow(getCIE76Difference(color), 2) - Math.pow(deltaL, 2) -
                        Math.pow(deltaC, 2));
        double sl = 1.0;
        // Both weights use this color's chroma c1, so a.getCIE94Difference(b) can differ from
        // b.getCIE94Difference(a).
        double sc = 1 + K_SUB_1 * c1;
        double sh = 1 + K_SUB_2 * c1;
        return Math.sqrt(Math.pow((deltaL / (K_SUB_L * sl)), 2) +
                Math.pow((deltaC / (K_SUB_C * sc)), 2) +
                Math.pow((deltaH / (K_SUB_H * sh)), 2));
    }

    /**
     * Gets the CIEDE2000 difference between two colors.
     * @param color The color to compare.
     * @return A CIEDE2000 value between a range of threshold values.
     */
    @SuppressWarnings("checkstyle:avoidinlineconditionals")
    public double getCIEDE2000Difference(CIELABColor color) {
        double deltaL = color.LStar - LStar;

        // average value of two colors' lightness values
        double lPrimeBar = (LStar + color.LStar) / 2.0;
        // sl is 1 at mean lightness 50 and grows toward either end of the lightness range.
        double sl = 1 + ((K_SUB_2 * Math.pow(lPrimeBar - 50, 2)) /
                (Math.sqrt(20 + Math.pow(lPrimeBar - 50, 2))));

        // the two colors' a* and b* values (in CIELab)
        double c1 = Math.sqrt(Math.pow(aStar, 2) + Math.pow(bStar, 2));
        double c2 = Math.sqrt(Math.pow(color.aStar, 2) + Math.pow(color.bStar, 2));

        // average value of two colors' chroma values
        double cBar = (c1 + c2) / 2.0;

        // g shrinks toward 0 as mean chroma grows. At cBar = 25 it is 1 - sqrt(0.5) ≈ 0.293, so a*
        // is scaled by about 1.146.
        double g = 1 - Math.sqrt((Math.pow(cBar, 7)) / (Math.pow(cBar, 7) + Math.pow(25, 7)));

        // adjusted A' values
        double a1Prime = aStar + ((aStar / 2.0) * g);
        double a2Prime = color.aStar + ((color.aStar / 2.0) * g);

        // two sets of Chroma and Hue using the A' values
        double c1Prime = Math.sqrt(Math.pow(a1Prime, 2) + Math.pow(bStar, 2));
        double c2Prime = Math.sqrt(Math.pow(a2Prime, 2) + Math.pow(color.bStar, 2));
        double cPrimeBar = (c1Prime + c2Prime) / 2.0;

        double deltaC = c2Prime - c1Prime;
        double sc = 1 + K_SUB_1 * cPrimeBar;

        // calculate the Hue
        double h1Prime = Math.toDegrees(Math.atan2(bStar, a1Prime)) % 360.0;
        // Hues are kept in [0, 360). Because atan2(0, 0) gives 0, a zero-chroma color has hue 0.
        h1Prime = h1Prime < 0 ? h1Prime + 360.0 : h1Prime;

        double h2Prime = Math.toDegrees(Math.atan2(color.bStar, a2Prime)) % 360.0;
        h2Prime = h2Prime < 0 ? h2Prime + 360.0 : h2Prime;

        // Calculate Delta H
        double deltaHPrime = 0;
        double absHuePrimeDiff = Math.abs(h1Prime - h2Prime);
        // A zero chroma has no meaningful hue, so the hue difference is 0. Otherwise the
        // difference is wrapped into [-180, 180]; for example, h1 = 350 and h2 = 10 gives 20, not
        // -340.
        if (c1Prime == 0 || c2Prime == 0) {
            deltaHPrime = 0;
        } else if (absHuePrimeDiff <= 180.0) {
            deltaHPrime = h2Prime - h1Prime;
        } else if (h2Prime <= h1Prime) {
            deltaHPrime = h2Prime - h1Prime + 360.0;
        } else {
            deltaHPrime = h2Prime - h1Prime - 360.0;
        }
        double deltaH = 2 * Math.sqrt(c1Prime * c2Prime)
                * Math.sin(Math.toRadians(deltaHPrime / 2));

        double hPrimeBar = 0;
        // When one chroma is zero, that color's hue is 0, so the sum equals the other color's hue.
        if (c1Prime == 0 || c2Prime == 0) {
            hPrimeBar = h1Prime + h2Prime;
        } else if (absHuePrimeDiff > 180.0) {
            hPrimeBar = (h1Prime + h2Prime + 360.0) / 2.0;
        } else {
            hPrimeBar = (h1Prime + h2Prime) / 2.0;
        }

        double t = 1 - 0.17 * Math.cos(Math.toRadians(hPrimeBar - 30.0))
                + 0.24 * Math.cos(Math.toRadians(2.0 * hPrimeBar))
                + 0.32 * Math.cos(Math.toRadians(3.0 * hPrimeBar + 6.0))
                - 0.20 * Math.cos(Math.toRadians(4.0 * hPrimeBar - 63.0));
        double sh = 1.0 + K_SUB_2 * cPrimeBar * t;
        // The exponential peaks where hPrimeBar is 275 and falls off with a 25-degree width, so rt
        // matters only near that hue.
        double rt = -2.0 * Math.sqrt((Math.pow(cPrimeBar, 7) / (Math.pow(cPrimeBar, 7)
                + Math.pow(25, 7)))) * Math.sin(Math.toRadians(
                60.0 * Math.exp(-1.0 * Math.pow((hPrimeBar - 275.0) / 25.0, 2))));

        // All three K weighting factors are 1, so only sl, sc and sh scale the terms.
        return Math.sqrt(Math.pow(deltaL / (K_SUB_L * sl), 2)
                + Math.pow(deltaC / (K_SUB_C * sc), 2)
                + Math.pow(deltaH / (K_SUB_H * sh), 2)
                + rt * (deltaC / (K_SUB_C * sc) * deltaH / (K_SUB_H * sh)));
    }
}
