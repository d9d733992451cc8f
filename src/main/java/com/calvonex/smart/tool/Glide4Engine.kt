package com.calvonex.smart.tool

import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse 图片选择器的图片加载引擎
 */
class Glide4Engine : ImageEngine
