package com.synevik.library.viewmodel

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import org.koin.core.Koin
import org.koin.core.KoinComponent

/**
 * Base of the SDK's fragments. As a KoinComponent it hands `by viewModel()` the SDK's own Koin
 * container (SyneVik.koinApp), which is not the global one.
 */
abstract class BaseFragment(@LayoutRes layout: Int) : Fragment(layout), KoinComponent {

    override fun getKoin(): Koin = SyneVik.koinApp.koin

    /** The view model whose loading state reaches [onLoadingState]; none by default. */
    internal open fun provideViewModel(): BaseChatViewModel? = null

    open fun applyTheme() {}

    open fun onLoadingState(state: LoadingState) {}

    /** Runs once per view, after onViewCreated, so observers find the views set up. */
    open fun observeViewModel() {
        provideViewModel()?.getLoadingState()?.observe(viewLifecycleOwner, Observer { onLoadingState(it) })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        observeViewModel()
    }
}
