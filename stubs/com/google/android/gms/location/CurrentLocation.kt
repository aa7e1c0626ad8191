/*
 * Stand-in for FusedLocationProviderClient.getCurrentLocation(priority, cancellationToken), which the served
 * play-services-location 17.0.0 does not have yet (the library adds it in a later version). Only what the app calls.
 * The fused provider needs Google Play services on the device; this asks the platform's LocationManager instead,
 * so the position comes in as the device hands it to the platform (e.g. under Robolectric through
 * ShadowLocationManager.simulateLocation / setLastKnownLocation). A member of that name in a newer library wins
 * over this extension.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * One current position, as the library gives it: the task succeeds with the location (null when the provider has
 * none, e.g. it is switched off), fails with the SecurityException of a missing permission, and is cancelled with
 * the token. PRIORITY_HIGH_ACCURACY asks the GPS provider, any other priority the network provider. The listeners
 * run on the main thread.
 */
@SuppressLint("MissingPermission")
fun FusedLocationProviderClient.getCurrentLocation(priority: Int, token: CancellationToken): Task<Location?> {
    val source = TaskCompletionSource<Location?>(token)
    val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val provider = if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
        LocationManager.GPS_PROVIDER
    } else {
        LocationManager.NETWORK_PROVIDER
    }
    val cancellationSignal = CancellationSignal()
    token.onCanceledRequested { cancellationSignal.cancel() }
    try {
        LocationManagerCompat.getCurrentLocation(
            locationManager,
            provider,
            cancellationSignal,
            ContextCompat.getMainExecutor(applicationContext)
        ) { location -> source.trySetResult(location) }
    } catch (e: SecurityException) {
        source.trySetException(e)
    }
    return source.task
}
