package com.synevik.library.presentation.screens.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.synevik.library.core.SyneVik
import org.koin.core.Koin
import org.koin.core.KoinComponent

/**
 * Base of the SDK's activities. Its view models come from the SDK's own Koin container
 * (SyneVik.koinApp), and it finishes when SyneVik.closeChat sends the local "HC_BROADCAST" of type
 * "close".
 */
abstract class BaseActivity(@LayoutRes layout: Int) : AppCompatActivity(layout), KoinComponent {

    override fun getKoin(): Koin = SyneVik.koinApp.koin

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("type") == "close") finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("HC_BROADCAST"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        super.onDestroy()
    }
}
