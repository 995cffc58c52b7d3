/*
 * Fragment that inflates its generated view binding and holds it only while its view exists,
 * adding no behaviour beyond the base class.
 */
package com.TelviTo.g6abc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.TelviTo.g6abc.databinding.FragmentSecondBinding

class SecondFragment : Fragment() {

    private var _binding: FragmentSecondBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        _binding = FragmentSecondBinding.inflate(inflater, container, false)
        return   binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the destroyed views; any later access to binding throws
        // NullPointerException.
        _binding = null
    }
}
