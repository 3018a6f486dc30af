// Stand-in for Google Play services' exception: the services are missing on this device.
package com.google.android.gms.common

/**
 * Has no errorCode, unlike Play services' exception.
 */
class GooglePlayServicesNotAvailableException : Exception()
