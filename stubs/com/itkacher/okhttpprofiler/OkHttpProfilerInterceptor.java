// Stand-in for OkHttp Profiler's interceptor (a debugging aid that is not served here): it passes
// every request on unchanged.
package com.itkacher.okhttpprofiler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Pass-through interceptor.
 */
public class OkHttpProfilerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
