/*
 * Maps an integer environment code to per-environment strings: core and web-stats URLs come from
 * branded string resources looked up by name, and the auth header comes from ElrenoConfig. All
 * three lookups switch on the same five constants. Any code outside 1–5 matches no case, so each
 * method returns null.
 */
package elreno.util;

import elreno.ElrenoConfig;

/**
 * Utility class offering Environment related values/convenience methods.
 */
public class EnvironmentUtils
{
    /**
     * These values are the only ones the switch statements match; for example, 0 or 6 falls
     * through every case and the method returns null.
     */
    public static final int DEV = 1;
    public static final int INT = 2;
    public static final int CERT = 3;
    public static final int PRE = 4;
    public static final int PROD = 5;


    /**
     * Return the correct core url for the corresponding environment type.
     *
     * @return String Core URL.
     */
    public static String getCoreUrlForType(int environment)
    {
        String url = null;

        switch (environment)
        {
            case DEV:
                url = ResourceUtil.getBrandedStringByName("fan360_dev02_core_url");
                break;
            case INT:
                url = ResourceUtil.getBrandedStringByName("fan360_integration_core_url");
                break;
            case CERT:
                url = ResourceUtil.getBrandedStringByName("fan360_qa_core_url");
                break;
            case PRE:
                url = ResourceUtil.getBrandedStringByName("fan360_preprod_core_url");
                break;
            case PROD:
                url = ResourceUtil.getBrandedStringByName("fan360_prod_core_url");
                break;
        }

        return url;
    }


    /**
     * Follows the same mapping as getCoreUrlForType, but with web-stats resource names, and
     * returns null for unmatched codes.
     */
    public static String getNHLWebStatsUrlForType(int environment)
    {
        String url = null;

        switch (environment)
        {
            case DEV:
                url = ResourceUtil.getBrandedStringByName("fan360_dev02_webstats_url");
                break;
            case INT:
                url = ResourceUtil.getBrandedStringByName("fan360_integration_webstats_url");
                break;
            case CERT:
                // CERT reads a resource named with "cert" here, while getCoreUrlForType reads the
                // "qa" resource for the same constant.
                url = ResourceUtil.getBrandedStringByName("fan360_cert_webstats_url");
                break;
            case PRE:
                url = ResourceUtil.getBrandedStringByName("fan360_preprod_webstats_url");
                break;
            case PROD:
                url = ResourceUtil.getBrandedStringByName("fan360_prod_webstats_url");
                break;
        }

        return url;
    }


    public static String getAuthHeaderForType(int environment)
    {
        String url = null;

        switch (environment)
        {
            // DEV, INT and CERT fall through to one branch and get the same dev header; PRE and
            // PROD share the prod header below.
            case DEV:
            case INT:
            case CERT:
                url = ElrenoConfig.fan360DevAuthenticationHeader();
                break;
            case PRE:
            case PROD:
                url = ElrenoConfig.fan360ProdAuthenticationHeader();
                break;
        }

        return url;
    }
}
