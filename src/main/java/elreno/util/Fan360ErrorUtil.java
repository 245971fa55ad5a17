package elreno.util;

import com.melrera.fan360.ErrorType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import elreno.service.ElrenoError;

/**
 * Utility class to parse data from a Fan360 error's message
 */
public class Fan360ErrorUtil
{

    /**
     * Identify if a given error message is of a certain type
     * @param type - Fan360 Error type to check for
     * @param errors - List of error
     * @return whether or not an error of the given type was in the messages list
     */
    public static boolean hasErrorOfType(ErrorType type, List<ElrenoError> errors)
    {
        for (ElrenoError error : errors)
        {
            try
            {
                // The message must be a JSON array, and only its first element is read.
                JSONArray jsonArray = new JSONArray(error.getMessage());
                JSONObject errorInfo = jsonArray.getJSONObject(0);
                String errorType = errorInfo.getString("errorType");
                // The error type is compared with the enum's string form.
                if (errorType.equals(String.valueOf(type)))
                {
                    return true;
                }
            }
            catch (JSONException e)
            {
                // A message that is not parseable JSON, or lacks "errorType", is skipped and the
                // search goes on.
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Get the error of the type provided or null if it isn't there
     * @param type - Fan360 Error type to check for
     * @param errors - List of error
     * @return The Fan360 Error of that type or null if it wasn't included
     */
    public static ElrenoError getErrorOfType(ErrorType type, List<ElrenoError> errors)
    {
        for (ElrenoError error : errors)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(error.getMessage());
                JSONObject errorInfo = jsonArray.getJSONObject(0);
                String errorType = errorInfo.getString("errorType");
                if (errorType.equals(String.valueOf(type)))
                {
                    return error;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Also reached when the list is empty.
        return null;
    }

    /**
     * Get the Fan360 field name for an error that has encountered a validation error
     * @return Name of the field that the error represents or null if it couldn't be parsed
     */
    public static String getFieldName(ElrenoError error)
    {
        try
        {
            JSONArray jsonArray = new JSONArray(error.getMessage());
            JSONObject errorInfo = jsonArray.getJSONObject(0);
            // Returns null when the message is not a JSON array or the first element has no
            // "field".
            return errorInfo.getString("field");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
