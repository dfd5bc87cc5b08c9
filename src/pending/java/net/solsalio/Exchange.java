/*
 * Contract for one HTTP exchange over an OkHttp connection, covering each stage: writing request
 * headers, streaming, flushing and finishing the body, reading response headers with an
 * expect-continue flag, opening the response stream, reading its content length, and cancelling.
 */
package net.solsalio;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import stream.SinkWrapper;
import stream.SourceWrapper;

public interface Exchange {

    RealConnection getConnection();

    SinkWrapper openRequestBody(Request request, long contentLength);

    void flushRequest() ;

    void finishRequest();

    Response.Builder readResponseHeaders(boolean expectContinue);

    SourceWrapper openStream(Response response);

    void writeRequestHeaders(Request request);

    void cancel();

    long getContentLength(Response response);
}
