/*
 * Provides one shared Printer and a debugEnabled switch, initially false, that print reads.
 */
package com.alvoto.ctp.info

object Logger2{
    val printer = Printer()

    var debugEnabled = false

    fun isDebugEnabled():Boolean = debugEnabled

    class Printer{
        fun print(tag:String,msg:String){
            isDebugEnabled()
        }
    }
}
