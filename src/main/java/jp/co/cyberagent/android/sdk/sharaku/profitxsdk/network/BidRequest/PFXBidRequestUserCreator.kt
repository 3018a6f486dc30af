/*
 * Builds the JSON user object for a bid request, either from a single external id or from an eid
 * map, and encodes it with kotlinx.serialization's default Json. parameter picks the branch.
 * EidsCreator and its nested UidsCreator turn the loosely typed map into EidData and UidData
 * values, and UserData wraps the result.
 */
package jp.co.cyberagent.android.sdk.sharaku.profitxsdk.network.BidRequest

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object PFXBidRequestUserCreator {

    @ExperimentalSerializationApi
    fun parameter(
        extid1: String? = null,
        eid: Map<String, Any>? = null
    ): String {
        // A non-null eid wins and extid1 is ignored, so only one of eids or ext is ever set.
        val userData = if (eid != null) {
            UserData(eids = EidsCreator.buildData(eid))
        } else {
            UserData(ext = ExtData(extId1 = extid1))
        }
        // Default Json leaves out properties still at their defaults, so extid1 "abc" encodes as
        // {"ext":{"extId1":"abc"}}.
        val encode = Json.encodeToString(userData)
        return encode
    }

    @Serializable
    data class UserData(
        val eids: List<EidData>? = null,
        val ext: ExtData? = null
    )

    @Serializable
    data class EidData(
        val source: String,
        val uids: List<UidData>
    )

    object EidsCreator {

        fun buildData(eid: Map<String, Any>): List<EidData> {

            val source = eid["source"] as? String
            val uids = eid["uids"] as? List<*>

            // A missing or wrongly typed source or uids gives an empty list, which encodes as
            // "eids":[].
            if (source == null || uids == null) {
                return emptyList()
            }

            return listOf(
                EidData(
                    source = source,
                    uids = UidsCreator.buildData(uids = uids)
                )
            )
        }

        object UidsCreator {

            fun buildData(uids: List<*>): List<UidData> {

                val uidList = ArrayList<UidData>()

                uids.forEach { data ->
                    val castedData = data as? Map<String, Any>
                    castedData?.let {
                        val id = castedData["id"] as? String
                        // Entries without a String id and an Int atype are skipped silently.
                        val atype = castedData["atype"] as? Int
                        if (id != null && atype != null) {
                            val uid = UidData(
                                id = id,
                                atype = atype
                            )
                            uidList.add(uid)
                        }
                    }
                }

                return uidList
            }
        }
    }

    @Serializable
    data class ExtData(
        val extId1: String? = null
    )

    @Serializable
    data class UidData(
        val id: String,
        val atype: Int
    )
}
