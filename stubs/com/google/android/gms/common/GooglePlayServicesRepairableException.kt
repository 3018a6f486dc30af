// Stand-in for Google Play services' exception: the services need an update or repair.
package com.google.android.gms.common

/**
 * Has no status code or repair Intent, unlike Play services' exception.
 */
class GooglePlayServicesRepairableException : Exception()
