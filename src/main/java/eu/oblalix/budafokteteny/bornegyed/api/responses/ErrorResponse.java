/*
 * Turns a failed Retrofit call into a parsed error body with a status, a message and a list of
 * errors. The from method gives null for any throwable that is not an HttpException, has no
 * response or error body, or cannot be read or parsed, so callers must handle that null.
 */
package eu.oblalix.budafokteteny.bornegyed.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import eu.oblalix.budafokteteny.bornegyed.api.entities.ErrorMessage;

import java.io.IOException;
import java.util.List;

import com.google.gson.JsonParseException;

import retrofit2.HttpException;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import okhttp3.ResponseBody;

public class ErrorResponse implements Parcelable {

    public static ErrorResponse from(Throwable error) {

        if (!(error instanceof HttpException)) {
            return null;
        }

        HttpException httpException = (HttpException) error;
        if (httpException.response() == null) {
            return null;
        }
        ResponseBody errorBody = httpException.response().errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            // The body stream is consumed here, so the same error body cannot be read again
            // afterwards.
            return ApiClient.getGson().fromJson(errorBody.string(), ErrorResponse.class);
        } catch (IOException | JsonParseException ignore) {
            return null;
        }
    }

    /**
     * Reads in the same order that writeToParcel writes: status, then message.
     */
    protected ErrorResponse(Parcel in) {
        status = in.readInt();
        message = in.readString();
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gives only the first error's message, or null when the list is null or empty.
     */
    public String getSomeError() {
        if (errors == null || errors.isEmpty()) {
            return null;
        } else {
            return errors.get(0).message;
        }
    }

    public boolean hasErrors() {
        return errors != null && !errors.isEmpty();
    }

    public boolean hasMessage() {
        return message != null && !message.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only status and message are written, so a copy rebuilt from a parcel has null errors and
        // hasErrors returns false.
        dest.writeInt(status);
        dest.writeString(message);
    }

    public static final Creator<ErrorResponse> CREATOR = new Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel in) {
            return new ErrorResponse(in);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };

    public int status;
    public String message;
    public List<ErrorMessage> errors;
}
