package fbal.bridge.engine.reflect

import support.patch.app.core.common.helper.PatchUtils

object FieldAccess {
    fun setField(obj: Any?, name: String, value: Any?) = PatchUtils.setFieldValue(obj!!, name, value)
}
