package com.synevik.library.features.attachments.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.synevik.library.core.SyneVik
import org.koin.core.Koin
import org.koin.core.KoinComponent

/**
 * An SDK screen: shows the given layout and takes its view models from the SDK's own Koin
 * container.
 */
abstract class BaseActivity(@LayoutRes layout: Int) : AppCompatActivity(layout), KoinComponent {

    override fun getKoin(): Koin = SyneVik.koinApp.koin
}
