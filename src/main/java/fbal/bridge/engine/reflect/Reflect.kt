package fbal.bridge.engine.reflect

import java.lang.reflect.Method

object Reflect {
    fun invoke(target: Any?, name: String, vararg args: Any?): Any? =
        method(target!!.javaClass, name, args.size).invoke(target, *args)

    fun invokeStatic(type: Class<*>, name: String, vararg args: Any?): Any? =
        method(type, name, args.size).invoke(null, *args)

    fun newInstance(type: Class<*>): Any = type.getDeclaredConstructor().newInstance()

    private fun method(type: Class<*>, name: String, argCount: Int): Method =
        type.methods.first { it.name == name && it.parameterTypes.size == argCount }.apply { isAccessible = true }
}
