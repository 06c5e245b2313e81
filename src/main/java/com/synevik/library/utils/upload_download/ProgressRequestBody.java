/*
 * OkHttp request body that forwards content type, length and bytes to a wrapped body and reports
 * upload progress along the way. writeTo puts a counting sink between the delegate and the real
 * sink. After each chunk, that sink passes the running byte total and the delegate's content
 * length to the listener.
 */
package com.synevik.library.utils.upload_download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody
{
    private final RequestBody delegate;
    private final ProgressListener listener;
    
    public ProgressRequestBody(final RequestBody delegate, final ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }
    
    @Override
    public long contentLength() {
        try {
            return this.delegate.contentLength();
        }
        catch (IOException ex) {
            // The listener then receives -1 as the content length, so percentages cannot be
            // computed.
            ex.printStackTrace();
            return -1L;
        }
    }
    
    @Override
    public MediaType contentType() {
        return this.delegate.contentType();
    }
    
    @Override
    public void writeTo(final BufferedSink g) throws IOException {
        // The buffer sits on top of the counting sink, so the sink counts bytes only as the buffer
        // empties into it, not at every small delegate write.
        final BufferedSink c = Okio.buffer((Sink)new ProgressSink(g));
        this.delegate.writeTo(c);
        // Without this flush, bytes still held in the buffer would never reach the counting sink
        // or the real sink, and the final progress report would be missing.
        c.flush();
    }
    
    public interface ProgressListener
    {
        void onProgress(final long bytesWritten, final long contentLength);
    }
    
    // Reports the running total of written bytes after each chunk
    final class ProgressSink extends ForwardingSink
    {
        private long bytesWritten;
        
        ProgressSink(final Sink sink) {
            super(sink);
            this.bytesWritten = 0L;
        }
        
        @Override
        public void write(final Buffer f, final long n) throws IOException {
            super.write(f, n);
            this.bytesWritten += n;
            // Content length is asked again for each chunk. With chunks of 8192, 8192 and 3616
            // bytes on a 20000-byte body, the listener gets 8192, 16384 and then 20000.
            ProgressRequestBody.this.listener.onProgress(this.bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }
}
