// Stand-in for Matisse (com.zhihu.matisse): the app's image loader for the picker's grid. The stand-in
// picker is the system's, which draws its own thumbnails, so nothing is asked of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
