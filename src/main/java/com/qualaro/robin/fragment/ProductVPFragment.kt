/*
 * An empty Fragment with no views or behaviour of its own.
 */
package com.qualaro.robin.fragment

import androidx.fragment.app.Fragment

class ProductVPFragment : Fragment()
