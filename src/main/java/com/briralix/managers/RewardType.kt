package com.briralix.managers

// Features that a rewarded video ad can unlock.
enum class RewardType {
    HISTORY
}
