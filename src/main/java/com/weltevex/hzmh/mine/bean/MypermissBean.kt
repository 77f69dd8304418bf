package com.weltevex.hzmh.mine.bean

/** A permission's display name and whether it is granted. */
data class MypermissBean(val name: String, val isGranted: Boolean)
