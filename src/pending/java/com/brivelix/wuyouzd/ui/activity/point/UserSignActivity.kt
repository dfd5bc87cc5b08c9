/*
 * Shows a routed sign-in screen that builds its UI once, on the first onStart, and then renders a
 * seven-day layout from a SignDailyRecordInfo. The sign button's tag holds the latest loaded
 * record; it is null before data arrives and is cleared when the record for today's signTime is
 * found. A click signs in only when the tag is set and the rules box has been toggled on, and it
 * then calls daySign with a success callback and a failure callback. setData observes the view
 * model's load status and, on success, walks the day records. The walk marks today's reward box as
 * claimed and, for other records with awards, inflates green items and writes coin amounts.
 */
package com.brivelix.wuyouzd.ui.activity.point

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.brivelix.wuyouzd.R
import com.brivelix.wuyouzd.bean.response.SignDailyRecordInfo
import com.brivelix.wuyouzd.databinding.ActUserSignBinding
import com.meldatra.libbase.view.base.BaseActivity
import kotlinx.coroutines.launch

@Route(path = RouterConstant.ROUTER_USER_SIGN_ACT)
class UserSignActivity : BaseActivity<ActUserSignBinding>(ActUserSignBinding::inflate) {

    /**
     * The activity-scoped view model supplies both the daySign call and the observed record state.
     */
    private val viewModel by viewModels<SignInViewModel>()

    /**
     * Toggled by the rules checkbox; signing is refused while it is false.
     */
    private var ruleChecked = false

    private var viewInitialized = false

    /**
     * initView runs on the first onStart only, so the click listeners and the status observer are
     * set once for this activity instance.
     */
    override fun onStart() {
        super.onStart()
        if (!viewInitialized) {
            viewInitialized = true
            initView()
        }
    }

    private fun initView() {
        immersionBar()

        binding.appBarPage.tvTitle.text = "每日签到"
        binding.appBarPage.tvLeft.visibility = View.VISIBLE
        XClickUtil.click(binding.appBarPage.tvLeft) { finish() }

        XClickUtil.click(binding.checkTipsBox, View.OnClickListener {
            // The checkbox's selected state mirrors the flag on each tap, so two taps return it to
            // unchecked.
            ruleChecked = !ruleChecked
            binding.checkTipsBox.isSelected = ruleChecked
        })

        XClickUtil.click(binding.dateCheck, View.OnClickListener {
            // A null tag ends the click here, before the rules check and before any sign call.
            if (binding.dateCheck.tag == null) {
                showSignRewardToast()
                return@OnClickListener
            }
            // When the rules are not agreed, a toast is shown and anim(9F) runs on the checkbox;
            // daySign is not called.
            if (!ruleChecked) {
                showToast(this, "请同意签到须知", false)
                binding.checkTipsBox.anim(9F)
                return@OnClickListener
            }

            binding.dateCheck.anim()

            // The first lambda gets a result whose winningCent is shown in a success dialog; the
            // second lambda shows the reward toast.
            viewModel.daySign({
                showSuccessTipsDialog(it.winningCent, "签到奖励")
            }, {
                showSignRewardToast()
            })
        })
        setData()
    }

    /**
     * Reads the tag at call time; only a SignDailyRecordInfo produces a toast with its reward
     * text, and any other value shows nothing.
     */
    private fun showSignRewardToast(){
        lifecycleScope.launch {
            when(val dateCheckTag = binding.dateCheck.tag){
                is SignDailyRecordInfo->{
                    val rewardText = dateCheckTag.getRewardText()
                    showToast("立即签到 ${rewardText}", true)
                }
                else->{

                }
            }
        }
    }

    private fun setData() {
        // Observed from CREATED onward, with a progress dialog while loading and an error dialog
        // on failure; a null success value leaves the screen unchanged.
        viewModel.signDailyRecordInfoBean.observerLoadStatus<SignDailyRecordInfo>(
            owner = this,
            minState = Lifecycle.State.CREATED,
            onLoading = {
                showPbDialog()
            },
            onError = {
                showErrorTipsDialog(it)
            },
            onSuccess = {
                if (it == null) return@observerLoadStatus
                binding.dateCheck.tag = it
                binding.nowGold.text = it.signNextText
                binding.reward.text = it.integralText
                it.signRecordBeans.forEach { item ->
                    if (item.num == null || item.num == 0) {
                        // A record's num is its day number, 1 to 7, and the view index is num
                        // minus 1; records with a null or zero num are skipped entirely.
                        return@forEach
                    }
                    // A record whose num equals signTime as a Long is treated as today's signed
                    // day.
                    if (item.num?.toLong() == it.signTime) {
                        // already signed today: no reward info left on the sign button
                        binding.dateCheck.tag = null
                        // num 5 gives index 4 and checkView5, num 7 gives index 6 and checkView7,
                        // and any other num targets green21.
                        val index = item.num!!.toInt() - 1

                        val rewardBox = when (index) {
                            4 -> {
                                binding.checkView5
                            }

                            6 -> {
                                binding.checkView7
                            }

                            else -> {
                                binding.green21
                            }
                        }.also {
                            // The chosen box is shown as claimed, with grey text and a grey
                            // rounded background.
                            it.text = "已领取"
                            it.setTextColor(ContextCompat.getColor(this, R.color.c_FF999999))
                            it.setBackgroundResource(R.drawable.bg_round_f0f0f0_15dp)
                        }

                        // green22 shows this record's extra text, is centred vertically and has
                        // all of its compound drawables removed.
                        binding.green22.also {
                            it.text = item.signActivityAnotherText
                            it.gravity = Gravity.CENTER_VERTICAL
                        }.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, 0, 0
                        )

                        // Ends this record here, so a signed day never reaches the award branch
                        // below.
                        return@forEach
                    }

                    // Each awarded record inflates item_sign_in_green and attaches it as the last
                    // child of horizontal5 for index 4, horizontal7 for index 6, or horizontal3
                    // otherwise.
                    if (item.awardItem != null) {
                        val index = item.num!!.toInt() - 1
                        val inflater = layoutInflater
                        inflater.inflate(
                            R.layout.item_sign_in_green, when (index) {
                                4 -> {
                                    binding.horizontal5
                                }

                                6 -> {
                                    binding.horizontal7
                                }

                                else -> {
                                    binding.horizontal3
                                }
                            }, true
                        )

                        // These three updates use fixed child positions (horizontal3 child 4,
                        // horizontal5 child 2, horizontal7 child 6) for every awarded record, and
                        // they do nothing while that child is absent. Empty tips get pointsText,
                        // text containing "口令" is kept, and any other text becomes allAwardText.
                        binding.horizontal3.getChildAt(4)?.findViewById<TextView>(R.id.tvTips)
                            ?.let {
                                if (it.text.isNullOrEmpty()) {
                                    it.text = item.awardItem!!.pointsText
                                } else if (it.text.contains("口令") == true) {
                                    //防重复
                                } else {
                                    it.text = item.awardItem!!.allAwardText
                                }

                            }


                        binding.horizontal5.getChildAt(2)?.findViewById<TextView>(R.id.tvTips2)
                            ?.let {
                                if (it.text.isNullOrEmpty()) {
                                    it.text = item.awardItem!!.pointsText
                                } else if (it.text.contains("口令") == true) {
                                    //防重复
                                } else {
                                    it.text = item.awardItem!!.allAwardText
                                }
                            }

                        binding.horizontal7.getChildAt(6)?.findViewById<TextView>(R.id.tvTips2)
                            ?.let {
                                if (it.text.isNullOrEmpty()) {
                                    it.text = item.awardItem!!.pointsText
                                } else if (it.text.contains("口令") == true) {
                                    //防重复
                                } else {
                                    it.text = item.awardItem!!.allAwardText
                                }
                            }

                        // Indexes 0 to 6 map to the seven green labels in order, for example num 3
                        // gives index 2 and green13; any other index falls back to green1.
                        val indexString = when (index) {
                            0 -> {
                                binding.green1
                            }

                            1 -> {
                                binding.green12
                            }

                            2 -> {
                                binding.green13
                            }

                            3 -> {
                                binding.green14
                            }

                            4 -> {
                                binding.green21
                            }

                            5 -> {
                                binding.green22
                            }

                            6 -> {
                                binding.green23
                            }

                            else -> {
                                binding.green1
                            }
                        }
                        // An awardAmount of 10 gives "+10金币".
                        indexString.text = "+${item.awardItem!!.awardAmount}金币"
                    }
                }

            }
        )
    }

}
