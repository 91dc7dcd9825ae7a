// Part of the stand-in for the app's backend server, written for running and testing the app here.
// An error answer: HTTP status plus the body {"code":status,"message":["text", ...]} the app reads.
package stubserver;

import java.util.Arrays;
import java.util.List;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;
    final List<String> messages;

    ApiError(int status, String... messages) {
        super(String.join(" ", messages));
        this.status = status;
        this.messages = Arrays.asList(messages);
    }
}
