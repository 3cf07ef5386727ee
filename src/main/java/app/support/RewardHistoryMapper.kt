/*
 * Converts reward history responses into RewardHistoryItem rows, and the app configuration decides
 * which response fields are carried. The flits flag takes precedence over the rewardify flag, and
 * when neither is enabled an empty list is returned. Each branch fills its own fields and leaves
 * the others null.
 */
package app.support

import app.rewards.RewardHistoryItem
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.data.model.response.RewardHistoryResponse

class RewardHistoryMapper {
    companion object{
        fun mapRewardHistory(rewardHistoryList: List<RewardHistoryResponse>): List<RewardHistoryItem> {
            val historyList = ArrayList<RewardHistoryItem>()

            if(AppConfig.flitsEnabled){
                rewardHistoryList.forEach {
                    // Flits rows keep the customer id, credits as text, the timestamps and the
                    // comment.
                    historyList.add(
                        RewardHistoryItem(
                            id = it.customerId,
                            credits = it.credits.toString(),
                            createdAt = it.createdAt,
                            updatedAt = it.updatedAt,
                            deletedAt = it.deletedAt,
                            comment = it.comment,
                            code = null,
                            amount = null,
                            shopifyId = null
                        )
                    )
                }
            }else if(AppConfig.rewardifyFlagEnabled){
                rewardHistoryList.forEach {
                    // Rewardify rows keep only code, amount and shopifyId.
                    historyList.add(
                        RewardHistoryItem(
                            id = null,
                            credits = null,
                            createdAt = null,
                            updatedAt = null,
                            deletedAt = null,
                            comment = null,
                            code = it.code,
                            amount = it.amount,
                            shopifyId = it.shopifyId
                        )
                    )
                }
            }
            // Output keeps input order, with one item per response while a flag is on.
            return historyList
        }
    }
}
