package com.deque.networking.models

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type

/**
 * Builds the Retrofit services of this library. Every service method is a suspend function that
 * returns [Result]: a 2xx body becomes Result.success, a non-2xx status or an I/O error becomes
 * Result.failure, so no call throws.
 */
class DequeRetrofitBuilder(
    private val baseUrl: String,
    private val interceptor: Interceptor? = null
) {
    /**
     * Until okHttpBuilder() runs, services use a plain OkHttpClient with no interceptor;
     * AccessToken builds its service this way.
     */
    private var okHttpClient = OkHttpClient()

    /**
     * Puts the interceptor, if any, on the OkHttp client of the services built after this call.
     */
    fun okHttpBuilder(): DequeRetrofitBuilder {
        // Each call builds a new client with its own connection pool and dispatcher threads.
        val builder = OkHttpClient.Builder()
        interceptor?.let { builder.addInterceptor(it) }
        okHttpClient = builder.build()
        return this
    }

    /**
     * Scalars come first, so a String body (setScanName) is sent as raw text and a String answer
     * is read as such; everything else goes through Gson.
     */
    fun <T> client(service: Class<T>): T {
        val retrofitService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(ResultCallAdapterFactory)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
        // A Kotlin caller reads a Result that a suspend call returns without suspending as unboxed,
        // but Retrofit returns it boxed, as it resumes with it; so unbox it on that path.
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            val value = try {
                // args is null for a method without parameters, hence orEmpty().
                method.invoke(retrofitService, *args.orEmpty())
            } catch (e: InvocationTargetException) {
                // Rethrowing the cause keeps the reflective wrapper away from callers, so they see
                // the exception the service itself threw.
                throw e.targetException
            }
            if (value is Result<*>) unboxResult.invoke(value) else value
        } as T
    }
}

/**
 * Looked up once by name; invoking it returns the value a Result wraps.
 */
private val unboxResult = Result::class.java.getMethod("unbox-impl")

private object ResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Only Call<Result<X>> return types are handled; returning null lets Retrofit try other
        // adapters. Suspend methods reach here as Call of their return type.
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != Result::class.java) return null
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Call<Result<Any>>> {
            // Converters parse X, the type inside Result, not Result itself.
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<Result<Any>> = ResultCall(call)
        }
    }
}

private class ResultCall<T>(private val delegate: Call<T>) : Call<Result<T>> {
    /**
     * Both callbacks go to onResponse, so a transport error reaches the caller as a failed Result
     * instead of an exception.
     */
    override fun enqueue(callback: Callback<Result<T>>) = delegate.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) =
            callback.onResponse(this@ResultCall, Response.success(response.toResult()))

        override fun onFailure(call: Call<T>, t: Throwable) =
            callback.onResponse(this@ResultCall, Response.success(Result.failure(t)))
    })

    /**
     * Exceptions thrown by the delegate, such as I/O errors, are caught and become failures.
     */
    override fun execute(): Response<Result<T>> =
        Response.success(runCatching { delegate.execute() }.fold({ it.toResult() }, { Result.failure(it) }))

    @Suppress("UNCHECKED_CAST")
    private fun Response<T>.toResult(): Result<T> =
        if (isSuccessful) Result.success(body() as T) else Result.failure(HttpException(this))

    /**
     * Wrapping the delegate's clone keeps the Result adaptation on a retried call.
     */
    override fun clone(): Call<Result<T>> = ResultCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
