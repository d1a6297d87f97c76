// Stand-in for AdMob's RequestConfiguration: holds the test device ids.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>): Builder {
            this.testDeviceIds = testDeviceIds
            return this
        }

        fun build() = RequestConfiguration(testDeviceIds)
    }
}
