// Stand-in for the telemetry service's SDK (under its minified names): the feature options and their builder.
package g1

class b_2 {
    class a_2(vararg options: Boolean) {
        fun a() = b_2()
    }
}
