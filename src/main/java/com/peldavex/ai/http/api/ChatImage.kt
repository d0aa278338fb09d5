/*
 * Holds an image's URL, width and height. Each has a default, so an empty instance can be built
 * first and filled through the setters.
 */
package com.peldavex.ai.http.api

data class ChatImage(
    private var url: String? = "",
    private var width: Int = 0,
    private var height: Int = 0
) {
    fun getUrl(): String? {
        return url
    }

    fun getWidth(): Int {
        return width
    }

    fun getHeight(): Int {
        return height
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setWidth(width: Int) {
        this.width = width
    }

}
