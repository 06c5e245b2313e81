/*
 * Wires the library's objects together with Koin: the storage module turns four private
 * SharedPreferences files into stores bound to interfaces, and the network module uses those
 * stores to build two OkHttp clients and two Retrofit ChatApi services. The two clients are told
 * apart by the qualifiers "device" and "organization" and differ only in their auth interceptor.
 * The repository, core, service and view-model modules then look up what they need by type or
 * qualifier, so the modules must be loaded together. AppModules hands the modules to Java callers
 * and builds the REST and socket URLs from [domain] or the server override.
 */
package com.synevik.library.di

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.galrovan.library.api.ApiClient
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.AppConfig
import com.synevik.library.core.SyneVikViewModel
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.api.ChatApi
import com.synevik.library.api.interceptor.DeviceAuthInterceptor
import com.synevik.library.api.interceptor.DomainInterceptor
import com.synevik.library.api.interceptor.ProductAuthInterceptor
import com.synevik.library.api.request.MessagesSender
import com.synevik.library.data.local.ChatStateStorage
import com.synevik.library.data.local.LocalStoreImpl
import com.synevik.library.domain.DomainPrefs
import com.synevik.library.domain.DomainStore
import com.synevik.library.prefs.session.SessionPrefs
import com.synevik.library.prefs.session.SessionStore
import com.synevik.library.preferences.AppConfigPrefs
import com.synevik.library.preferences.AppPreferences
import com.synevik.library.preferences.ChatOpenPreference
import com.synevik.library.preferences.SharedChatPreferences
import com.synevik.library.init.InitStore
import com.synevik.library.init.UserSessionPrefs
import com.synevik.library.socket.SocketRepository
import com.synevik.library.attachments.selection.view.FileItemView
import com.synevik.library.presentation.screens.chat.ChatViewModel
import com.synevik.library.chat.prechat.PreChatFormState
import com.synevik.library.e.b.b.prechatbasic.PreChatFormInit
import com.synevik.library.chats.list.ChatsListViewModel
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.notifications.PushNotifier
import com.synevik.library.ui.screens.main.MainChatViewModel
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import com.itkacher.okhttpprofiler.OkHttpProfilerInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * This is read on every call to getApiUrl or getSocketUrl. Retrofit keeps its base URL from when
 * each ChatApi single is first built, so changing this value after that does not move the REST
 * services.
 */
var domain = "example"

/**
 * The setting "synevik.server" (a system property such as http://127.0.0.1:8080), when set, names
 * the one server that takes the REST calls and both sockets in place of the hosts built from
 * [domain].
 */
private val server: String? get() = System.getProperty("synevik.server")

object AppModules {
    @JvmStatic fun getStorageModule() = storageModule
    @JvmStatic fun getNetworkModule() = networkModule
    @JvmStatic fun getCoreModule() = coreModule
    @JvmStatic fun getRepositoryModule() = repositoryModule
    @JvmStatic fun getConverterModule() = converterModule
    @JvmStatic fun getViewModelModule() = viewModelModule
    @JvmStatic fun getServiceModule() = serviceModule
    @JvmStatic fun getHostDomain() = domain

    /** The REST base URL; "_dps_" stands for the organization (DomainInterceptor). */
    @JvmStatic fun getApiUrl() = server ?: "https://_dps_.chatdesk.$domain"

    /** The sockets' URL for an organization. */
    @JvmStatic fun getSocketUrl(organization: String?) = server ?: "https://$organization.synevik.${getHostDomain()}"
}

/**
 * The client singles and service singles share qualifier names, but Koin keys each definition by
 * type plus qualifier, so get(named("device")) returns the client or the ChatApi depending on the
 * type it is asked for.
 */
val networkModule: Module = module {
    single {
        // 10485760 bytes is 10 MiB in the app cache directory. Both clients share this one Cache
        // instance.
        Cache(androidContext().cacheDir,
            10485760L
        )
    }

    // OkHttp client
    single(named("device")) {
        // The device client signs requests with DeviceAuthInterceptor, which reads from both
        // InitStore and SessionStore.
        withDebugLogging(
            androidContext(),
            OkHttpClientFactory.createClient(
                cache = get(),
                domainStore = get(),
                authInterceptor = DeviceAuthInterceptor(
                    get<InitStore>(),
                    get<SessionStore>()
                )
            )
        )
    }
    // The organization client differs from the device client only in its auth interceptor,
    // ProductAuthInterceptor, which reads from InitStore alone.
    single(named("organization")) {
        withDebugLogging(
            androidContext(),
            OkHttpClientFactory.createClient(
                cache = get(),
                domainStore = get(),
                authInterceptor = ProductAuthInterceptor(get<InitStore>())
            )
        )
    }

    // Gson (customized)
    single {
        // IDENTITY naming maps JSON keys to field names exactly. TimeData and NMessage use their
        // own deserializers. This one Gson instance feeds both Retrofit services.
        GsonBuilder()
            .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
            .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
            .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()
    }

    // Retrofit services
    single(named("device")) {
        // Both services use the same Gson and base URL and differ only in their client, so the
        // choice of qualifier decides which auth interceptor signs each call.
        RetrofitServiceFactory.create(gson = get(), client = get(named("device")))
    }
    single(named("organization")) {
        RetrofitServiceFactory.create(gson = get(), client = get(named("organization")))
    }
    // Uses the organization client. Its result is resolved by type ApiClient in ChatViewModel.
    single {
        // ApiClient is built on the organization client, so its calls also pass through
        // DomainInterceptor and ProductAuthInterceptor.
        val context = androidContext()
        val client = get<OkHttpClient>(named("organization"))
        val builder = ApiClient.Builder()
        builder.context(context)
        builder.client(client)
        builder.debug(true)
        builder.appId(AppConfig.APP_ID)
        builder.build()
    }
}

/**
 * Both clients are built here with the same timeouts: 15 s to connect, 15 s per read, and 3
 * minutes per write.
 */
private object OkHttpClientFactory {
    fun createClient(
        cache: Cache,
        domainStore: DomainStore,
        authInterceptor: Interceptor
    ): OkHttpClient {
        // Application interceptors run in the order they are added. DomainInterceptor rewrites the
        // request first, so the auth interceptor sees the rewritten request.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.MINUTES)
            .addInterceptor(DomainInterceptor(domainStore))
            .addInterceptor(authInterceptor)
            .cache(cache)
            .build()
    }
}

/**
 * Adds the profiler and body logging only when the app is built debuggable. For example, flags
 * with the FLAG_DEBUGGABLE bit set give a nonzero AND and fall through to the logging build, while
 * a release build returns the client unchanged.
 */
private fun withDebugLogging(context: Context, client: OkHttpClient): OkHttpClient {
    if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0) return client
    // newBuilder keeps the existing interceptors and appends these after them, so the logs show
    // requests after the domain rewrite and auth have been applied.
    return client.newBuilder()
        .addInterceptor(OkHttpProfilerInterceptor())
        .addInterceptor(HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        })
        .build()
}

/**
 * getApiUrl is evaluated once, when each service is created.
 */
private object RetrofitServiceFactory {
    fun create(gson: Gson, client: OkHttpClient): ChatApi {
        return Retrofit.Builder()
            .baseUrl(AppModules.getApiUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .client(client)
            .build()
            .create(ChatApi::class.java)
    }
}

/**
 * The "secure" file backs both InitStore and DomainStore. Every store is bound to its interface,
 * so other modules get it by interface type.
 */
val storageModule: Module = module {
    // Shared preferences
    single(named("secure")) { PrefsProvider.provide(androidContext(), "hc.sdk.sp") }
    single(named("settings")) { PrefsProvider.provide(androidContext(), "hc.sdk.settings") }
    single(named("advanced")) { PrefsProvider.provide(androidContext(), "hc.sdk.settings.a") }
    single(named("client")) { PrefsProvider.provide(androidContext(), "hc.sdk.client") }

    // The unqualified get() is resolved by the constructor's parameter type. The same holds for
    // the second argument of the stores below.
    single<InitStore> { UserSessionPrefs(get(named("secure")), get()) }
    single<DomainStore> { DomainPrefs(get(named("secure"))) }
    single<AppPreferences> { AppConfigPrefs(get(named("settings")), get()) }
    single<SessionStore> { SessionPrefs(get(named("client")), get()) }
    single<ChatOpenPreference> { SharedChatPreferences(get(named("advanced")), get()) }
    // LocalStoreImpl takes no preferences file or other dependency.
    single<ChatStateStorage> { LocalStoreImpl() }
}

private object PrefsProvider {
    /**
     * MODE_PRIVATE keeps each file readable only by this app's uid.
     */
    fun provide(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}

val converterModule: Module = module {
    single {
        // SocketRepository's one dependency is resolved by type.
        SocketRepository(get())
    }
}

val repositoryModule: Module = module {
    // The Repository draws on storage, network, converter and core, so those modules must all be
    // loaded before it is first requested.
    single {
        RepositoryFactory.createRepository(
            chatApi = get(named("device")),
            organizationChatApi = get(named("organization")),
            domainStore = get(),
            initStore = get(),
            sessionStore = get(),
            appPreferences = get(),
            chatOpenPreference = get(),
            socketRepository = get(),
            chatStateStorage = get(),
            messagesSender = get()
        )
    }
}

/**
 * chatApi and organizationChatApi share the type ChatApi, so swapping them would still compile.
 * Only the qualifiers in repositoryModule keep the device and organization services apart.
 */
private object RepositoryFactory {
    fun createRepository(
        chatApi: ChatApi,
        organizationChatApi: ChatApi,
        domainStore: DomainStore,
        initStore: InitStore,
        sessionStore: SessionStore,
        appPreferences: AppPreferences,
        chatOpenPreference: ChatOpenPreference,
        socketRepository: SocketRepository,
        chatStateStorage: ChatStateStorage,
        messagesSender: MessagesSender,
    ): Repository {
        return Repository(
            chatApi = chatApi,
            organizationChatApi = organizationChatApi,
            domainStore = domainStore,
            initStore = initStore,
            sessionStore = sessionStore,
            appPreferences = appPreferences,
            chatOpenPreference = chatOpenPreference,
            socketRepository = socketRepository,
            chatStateStorage = chatStateStorage,
            messagesSender = messagesSender
        )
    }
}

val coreModule: Module = module {
    single {
        // MessagesSender sends through the device service and tags every message with the role
        // "customer".
        MessagesSender(
            context = androidContext(),
            api = get(named("device")),
            senderRole = "customer"
        )
    }
}

val serviceModule: Module = module {
    // PushNotifier takes the Android context and one dependency resolved by type.
    single { PushNotifier(androidContext(), get()) }
}

/**
 * Each viewModel definition is a factory that Koin calls to create the ViewModel when a
 * ViewModelStore owner first asks for it. Each ViewModel takes the Android context and one
 * dependency resolved by type.
 */
val viewModelModule: Module = module {
    viewModel { SyneVikViewModel(androidContext(), get()) }
    viewModel {
        // apiBlockList is filled with the ApiClient single, named by type here because the
        // parameter name says nothing about it.
        ChatViewModel(
            context = androidContext(),
            repository = get(),
            apiBlockList = get<ApiClient>(),
        )
    }
    viewModel { ChatsListViewModel(androidContext(), get()) }
    viewModel { PreChatFormState(androidContext(), get()) }
    viewModel {
        MainChatViewModel(
            androidContext(),
            get()
        )
    }
    viewModel {
        PreChatFormInit(
            androidContext(),
            get()
        )
    }
    viewModel { FileItemView(androidContext(), get()) }
}
