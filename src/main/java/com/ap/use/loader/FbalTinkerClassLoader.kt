package com.ap.use.loader

// The class loader of an application already patched with the engine's dex: ProxyService then installs no patch
class FbalTinkerClassLoader(parent: ClassLoader?) : ClassLoader(parent)
