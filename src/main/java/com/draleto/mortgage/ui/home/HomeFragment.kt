/*
 * Hosts three calculator fragments in one child container and switches between them with three
 * segment buttons. The fragment map is built lazily. It reuses any fragment that the child
 * FragmentManager restored under the button's id as its tag, so a recreated screen does not add
 * duplicates. checkFragment hides the visible fragment and then shows or adds the chosen one.
 * curFragment records which fragment is visible.
 */
package com.draleto.mortgage.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanvatro.mortgage.R
import com.lanvatro.mortgage.databinding.FragmentHomeBinding

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    private var curFragment: Fragment? = null

    /**
     * Each tag is the button id as a string, the same tag used when adding at checkFragment, so
     * lookups find restored instances.
     */
    private val fragments by lazy { hashMapOf<Int, Fragment>(
        R.id.gjjBtn to (childFragmentManager.findFragmentByTag(R.id.gjjBtn.toString()) ?: GjjFragment()),
        R.id.syBtn to (childFragmentManager.findFragmentByTag(R.id.syBtn.toString()) ?: SyFragment()),
        R.id.zhBtn to (childFragmentManager.findFragmentByTag(R.id.zhBtn.toString()) ?: ZhFragment())
    ) }

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)

        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.gjjBtn.setOnClickListener(this::onSegmentClick)
        binding.syBtn.setOnClickListener(this::onSegmentClick)
        binding.zhBtn.setOnClickListener(this::onSegmentClick)
        checkFragment(R.id.gjjBtn)
    }

    /**
     * The clicked button is disabled to mark the active segment, and the other two are enabled.
     */
    private fun onSegmentClick(view: View) {
        binding.gjjBtn.isEnabled = view != binding.gjjBtn
        binding.syBtn.isEnabled = view != binding.syBtn
        binding.zhBtn.isEnabled = view != binding.zhBtn
        checkFragment(view.id)
    }

    private fun checkFragment(checkedId: Int) {
        // Ids without an entry are ignored, and reselecting the visible fragment does nothing.
        val fragment = fragments[checkedId] ?: return
        if (fragment == curFragment) return
        val transaction = childFragmentManager.beginTransaction().apply {
            curFragment?.also {
                hide(it)
            }
            // With no current fragment, as on a fresh view after restoration, restored siblings
            // may still be showing, so every other added fragment is hidden.
            if (curFragment == null) {
                fragments.values.filter { it !== fragment && it.isAdded }.forEach { hide(it) }
            }
            if (!fragment.isAdded) {
                add(R.id.fragmentContainer, fragment, checkedId.toString())
            } else {
                show(fragment)
            }
        }
        // Commits even if state has already been saved. In that case the switch can be lost on
        // restore.
        transaction.commitAllowingStateLoss()
        curFragment = fragment

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
