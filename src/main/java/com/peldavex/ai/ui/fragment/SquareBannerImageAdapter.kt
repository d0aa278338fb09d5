/*
 * Binds banner items to the carousel's image pages for SquareBannerFragment. Each page loads its
 * item's imageUrl into the holder's ImageView, using the Banner passed in for context.
 */
package com.peldavex.ai.ui.fragment

import com.peldavex.ai.http.api.BannersApi
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import image.ImageLoader

class SquareBannerImageAdapter(
    data: List<BannersApi.BeansItem>,
    val bannerSquare: Banner<BannersApi.BeansItem, BannerImageAdapter<BannersApi.BeansItem>>
) :
    BannerImageAdapter<BannersApi.BeansItem>(data) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: BannersApi.BeansItem?,
        position: Int,
        size: Int
    ) {
        ImageLoader.load(bannerSquare.context, holder?.imageView, data?.imageUrl)
    }
}
