/*
 * One reward history entry; every field, credits and amount included, is a nullable string.
 */
package app.rewards

data class RewardHistoryItem(
    val id: String?,
    val credits: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?,
    val comment: String?,
    val code: String?,
    val amount: String?,
    val shopifyId: String?
)
