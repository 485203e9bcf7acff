/*
 * Reads the device's position and returns it as a "longitude,latitude" string, or an empty string
 * when no permission, provider or fix is available. getLocationString checks permissions, uses
 * selectProvider to pick a provider, and seeds the result from findLastKnownLocation. It then
 * registers a listener on a background thread's Looper for about two seconds so that a fresh fix
 * can replace the cached one. The shared location variable is written by that listener on the
 * background thread and read afterwards by the calling thread.
 */
package com.alvoto.ctp.info

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object LocationUtil{
    /**
     * Tries network, then GPS, then passive, and stops at the first non-null cached fix. Disabled
     * providers are skipped, and it returns null if none has a fix. Permission is checked by
     * getLocationString before this is called.
     */
    @SuppressLint("MissingPermission")
    private fun findLastKnownLocation(context: Context):Location?{
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var location:Location? = null
        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if(location==null){
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if(location==null){
                if(locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
            }
        }
        return location
    }

    /**
     * When a provider exists, this blocks the calling thread for about two seconds.
     */
    fun getLocationString(context: Context): String {
        //权限检查与检查结果处理
        if(Build.VERSION.SDK_INT>=23 && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
            Logger2.printer.print("LocationUtil","Can not get location causes :No permission.")
            // Both fine and coarse must be missing to bail out. Below API 23 the runtime check is
            // skipped.
            return ""
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only network or GPS can be chosen here, so a device with just the passive provider
        // enabled takes the empty-string branch below.
        val provider = selectProvider(locationManager)
        Logger2.printer.print("getLocation", provider.toString())
        var location: Location?=null
        if(provider!=null){
            //尝试获取最后一个已知位置
            location = findLastKnownLocation(context)
            Logger2.printer.print("getLastKnownLocation", location.toString())
            //监听器
            val locationListener = object:LocationListener{
                override fun onLocationChanged(loc: Location?){
                    if(loc!=null){
                        Logger2.printer.print("LocationUtil","onLocationChanged->"+loc.toString())
                        // Runs on the background looper thread. With a 1000 ms interval, the last
                        // update before the 2000 ms sleep ends wins.
                        location = loc
                    }else{
                        Logger2.printer.print("LocationUtil","onLocationChanged->null")
                    }
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

                override fun onProviderEnabled(provider: String?) {
                    Logger2.printer.print("LocationUtil","onProviderEnabled->"+provider)
                }

                override fun onProviderDisabled(provider: String?) {
                    Logger2.printer.print("LocationUtil","onProviderDisabled->"+provider)
                }

            }
            // Captured so the calling thread can quit the loop. It stays null if the background
            // thread has not yet reached the assignment when quit is attempted.
            var looper: Looper? = null
            val th = Thread({
                //准备一个自定义looper(非主线程)用于接受异步通知
                if(Looper.myLooper()==null){
                    // A freshly started Thread has no Looper, and one is needed both to receive
                    // the listener callbacks and for loop().
                    Looper.prepare()
                }
                looper = Looper.myLooper()
                try {
                    //注册监听器,并指定looper
                    locationManager.requestLocationUpdates(
                            provider, 1000, 0F,
                            locationListener, Looper.myLooper()
                    )
                }catch (e:Exception){
                    e.printStackTrace()
                }

                // Blocks until quit() is called, keeping this thread alive to deliver
                // onLocationChanged.
                Looper.loop()
                //looper退出后返回
            })
            //开始非主线程
            th.start()
            try{
                //同步并让当前线程等待2秒以等待locationListener的结果
                Thread.sleep(2000)
            }catch (e:Exception){
                e.printStackTrace()
                Thread.interrupted()
            }
            //移除监听器
            locationManager.removeUpdates(locationListener)
            //退出自定义looper
            looper?.quit()
        }else{
            Logger2.printer.print("LocationUtil","Can not get location causes :No provider enabled.")
            return ""
        }
        // Empty when neither a cached nor a live fix was obtained.
        return if(location!=null){
            // Locale.US forces '.' as the decimal mark, so the comma stays the only separator. For
            // example, 116.39748 and 39.90923 give "116.397,39.909", and 0.5 gives ".500", since
            // "#" drops a zero integer part.
            DecimalFormat("#.000", DecimalFormatSymbols(Locale.US)).run {
                "${format(location!!.longitude)},${format(location!!.latitude)}"
            }
        }else ""
    }

    private fun selectProvider(locationManager: LocationManager):String?{
        var provider:String? = null
        val providerArray = locationManager.getProviders(true)
        if(providerArray.contains(LocationManager.NETWORK_PROVIDER))
            provider = LocationManager.NETWORK_PROVIDER
        else if(providerArray.contains(LocationManager.GPS_PROVIDER))
            provider = LocationManager.GPS_PROVIDER
        else
            Logger2.printer.print("LocationUtil","Can not get location causes :No Provider")
        return provider
    }
}
