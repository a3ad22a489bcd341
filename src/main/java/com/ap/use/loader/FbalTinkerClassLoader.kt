/*
 * A plain ClassLoader over the given parent; a null parent means delegating to the bootstrap
 * loader.
 */
package com.ap.use.loader

class FbalTinkerClassLoader(parent: ClassLoader?) : ClassLoader(parent)
