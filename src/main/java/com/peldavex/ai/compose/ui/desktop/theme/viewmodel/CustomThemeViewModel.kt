/*
 * Keeps the wallpaper catalogue in a StateFlow that starts empty. Each successful result the
 * repository emits replaces the list, and a failure shows a toast and leaves the last list in
 * place. Collection starts in init, so creating the view model starts the request, and it runs in
 * viewModelScope until the view model is cleared.
 */
package com.peldavex.ai.compose.ui.desktop.theme.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hjq.toast.Toaster
import com.peldavex.ai.compose.ui.desktop.theme.repository.DesktopCustomRepository
import com.peldavex.ai.http.api.WallpaperListApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The skin screen's data: the server's wallpaper catalogue. */
class CustomThemeViewModel(private val owner: LifecycleOwner) : ViewModel() {

    private val repository = DesktopCustomRepository()
    private val _wallpapers = MutableStateFlow<List<WallpaperListApi.Bean>>(emptyList())
    val wallpapers: StateFlow<List<WallpaperListApi.Bean>> = _wallpapers.asStateFlow()

    init {
        viewModelScope.launch {
            // collect, not first, so every emission of the repository flow updates the list. A
            // missing data or dataList becomes an empty list.
            repository.getWallpaperList(owner).collect { result ->
                result.onSuccess { _wallpapers.value = it.data?.dataList.orEmpty() }
                    .onFailure { Toaster.show(it.message) }
            }
        }
    }
}
