package elreno.service;

import com.melrera.fan360.error.Fan360Error;
import com.melrera.fan360.error.Fan360ErrorType;

import java.io.IOException;

import retrofit2.Response;

import elreno.util.JacksonUtil;

/**
 * Custom exception class to be able to hold a response code from the server if provided
 */

public class ElrenoError extends Exception {
    /**
     * Serialized form identifier for this exception type.
     */
    private static final long serialVersionUID = -3567679230985421134L;
    /**
     * Stays 0 when no code is given, so isSessionExpiredError() is then always false.
     */
    private int mCode;
    /**
     * Stays null when the message or cause text is not parseable error JSON. Parse failures are
     * swallowed, never thrown.
     */
    private Fan360Error mError;

    public ElrenoError() {
    }

    public ElrenoError(int code) {
        mCode = code;
    }

    public ElrenoError(Response response) throws IOException {
        // The error body can only be consumed once, so read it a single time
        this(response.code(), response.errorBody().string());
    }

    /**
     * The message is parsed as error JSON in addition to being the exception message.
     */
    public ElrenoError(int code, String detailMessage) {
        super(detailMessage);
        this.mCode = code;
        this.createFan360Error(detailMessage);
    }

    public ElrenoError(int code, Throwable throwable) {
        super(throwable);
        this.mCode = code;
        this.createFan360Error(throwable);
    }

    /**
     * The error is parsed from the cause's message, not from detailMessage.
     */
    public ElrenoError(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.mCode = code;
        this.createFan360Error(throwable);
    }

    public ElrenoError(String detailMessage) {
        super(detailMessage);
        this.createFan360Error(detailMessage);
    }

    public ElrenoError(Throwable throwable) {
        super(throwable);
        this.createFan360Error(throwable);
    }

    public int getCode() {
        return mCode;
    }

    public Fan360Error getFan360Error() {
        return mError;
    }

    private void createFan360Error(String mErrorJSON) {
        try {
            mError = JacksonUtil.fromJson(mErrorJSON, Fan360Error.class);
        } catch (Exception e) {
            // Sometime we don't have an error JSON to convert
        }
    }

    /**
     * A null throwable makes getMessage() throw, which the catch absorbs, leaving mError null.
     */
    private void createFan360Error(Throwable throwable) {
        try {
            mError = JacksonUtil.fromJson(throwable.getMessage(), Fan360Error.class);
        } catch (Exception e) {
            // Sometime we don't have an error JSON to convert
        }
    }

    /**
     * A 401 alone is not enough; the parsed body must also carry the SESSION_EXPIRED type.
     */
    public boolean isSessionExpiredError() {
        return getCode() == 401 && getFan360Error() != null && Fan360ErrorType.SESSION_EXPIRED.equals(getFan360Error().type);
    }

}
