/*
 * Finds Star bridge devices and cash handling machines on the network, shows each one as a row
 * with its port name and bracketed MAC address, and opens SettingsPrinterActivity with the port
 * the user picks. Each discovery callback turns a device's setting data into a two-key map, adds
 * it to dataMapList if it is new, and tells the SimpleAdapter to redraw. A row click reads the
 * row's text back from its views. The switch state then picks which form goes into the intent.
 */
package com.belsara.joinpos.pos.activity

import android.content.Intent
import android.os.Bundle
import android.widget.SimpleAdapter
import android.widget.TextView
import com.belsara.joinpos.R
import com.belsara.joinpos.databinding.ActivitySearchportBinding
import com.starmicronics.starmbridgeio.StarBridge
import com.starmicronics.starmbridgeio.StarBridgeCashHandlingMachine
import com.starmicronics.starmbridgeio.StarBridgeDiscoveryDevice
import com.starmicronics.starmbridgeio.StarBridgeDiscoveryDeviceCallback
import com.starmicronics.starmbridgeio.StarBridgeSettingData
import com.starmicronics.starmbridgeio.StarBridgeType

class SearchPortActivity : BaseActivity() {

    /**
     * Overwritten by every discovery callback, so it only holds the most recently found device's
     * settings.
     */
    private var starBridgeSettingData: StarBridgeSettingData = StarBridgeSettingData()
    private lateinit var binding: ActivitySearchportBinding
    private var dataMapList: MutableList<Map<String, String>> = mutableListOf()
    private var adapter: SimpleAdapter? = null
    /**
     * Scratch value for the device being handled in a callback. It is copied into that device's
     * row map.
     */
    private var ipAddress: String = ""
    /**
     * Stored with surrounding parentheses for display. The click handler strips them again.
     */
    private var macAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchport)

        binding = ActivitySearchportBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The label only shows which form will be used; the click handler reads isChecked
        // directly.
        binding.connectionTypeSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.connectionTypeSwitch.setText(R.string.ConnectionTypeIPAddress)
            } else {
                binding.connectionTypeSwitch.setText(R.string.ConnectionTypeMACAddress)
            }
        }

        val starBridgeDiscoveryDevice =
            StarBridgeDiscoveryDevice(applicationContext)
        starBridgeDiscoveryDevice.discover(StarBridgeType.Bridge,
            mStarBridgeDiscoveryDeviceCallback)

        // The adapter keeps this list instance, and the callbacks add to it. New rows only appear
        // after notifyDataSetChanged.
        dataMapList = ArrayList<Map<String, String>>()
        // The from and to arrays pair by position: the IP key fills IPAddressTextView and the MAC
        // key fills MacAddressTextView.
        adapter = SimpleAdapter(
            this,
            dataMapList,
            R.layout.list_discovered_row,
            arrayOf(
                IP_ADDRESS_KEY,
                MAC_ADDRESS_KEY),
            intArrayOf(
                R.id.IPAddressTextView,
                R.id.MacAddressTextView)
        )

        binding.DiscoveredListView.adapter = adapter
        // The port name comes from the clicked row's TextViews rather than from dataMapList. That
        // is why it is still readable after the list is cleared.
        binding.DiscoveredListView.setOnItemClickListener {
                _, view, _, _ ->
            dataMapList.clear()
            adapter?.notifyDataSetChanged()

            val tvIpAddress = view.findViewById<TextView>(R.id.IPAddressTextView)
            val portIPAddress = tvIpAddress!!.text.toString()
            val tvMacAddress = view.findViewById<TextView>(R.id.MacAddressTextView)
            // The MAC address is shown in parentheses; strip them for the port name
            val portMACAddress =
                "TCP:" + tvMacAddress!!.text.toString().replace("[()]".toRegex(), "")

            val intent = Intent(application, SettingsPrinterActivity::class.java)

            // Checked sends the IP text unchanged. Unchecked sends the MAC form, so a row showing
            // "(AA:BB)" yields "TCP:AA:BB".
            if (binding.connectionTypeSwitch.isChecked) {
                intent.putExtra("PORT_NAME_BUNDLE_KEY ", portIPAddress)
            } else {
                intent.putExtra("PORT_NAME_BUNDLE_KEY ", portMACAddress)
            }

            startActivity(intent)
            // Closing here means Back from the settings screen does not return to this list.
            finish()
        }

        binding.backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * Both device kinds are turned into the same row shape, so the list shows them together.
     */
    private val mStarBridgeDiscoveryDeviceCallback: StarBridgeDiscoveryDeviceCallback =
        object : StarBridgeDiscoveryDeviceCallback() {
            override fun onDiscoveryDevice(starBridge: StarBridge) {
                super.onDiscoveryDevice(starBridge)
                starBridgeSettingData = starBridge.settingData
                ipAddress = starBridgeSettingData.portName
                macAddress = "(" + starBridgeSettingData.macAddress + ")"

                val map = HashMap<String, String>()
                map[IP_ADDRESS_KEY] = ipAddress
                map[MAC_ADDRESS_KEY] = macAddress

                // HashMap equality compares entries. A device reported again with the same port
                // name and MAC adds no second row, while a change in either value adds a new one.
                if (!dataMapList.contains(map)) {
                    dataMapList.add(map)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onDiscoveryDevice(starBridgeCashHandlingMachine: StarBridgeCashHandlingMachine) {
                super.onDiscoveryDevice(starBridgeCashHandlingMachine)

                // Any exception while reading the machine's settings is printed, and that machine
                // gets no row.
                try {
                    starBridgeSettingData = starBridgeCashHandlingMachine.settingData
                    ipAddress = starBridgeSettingData.portName
                    macAddress = "(" + starBridgeSettingData.macAddress + ")"

                    val map = HashMap<String, String>()
                    map[IP_ADDRESS_KEY] = ipAddress
                    map[MAC_ADDRESS_KEY] = macAddress

                    if (!dataMapList.contains(map)) {
                        dataMapList.add(map)
                        adapter?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Final redraw once discovery stops. Nothing is added here.
            override fun onDiscoveryDeviceFinish() {
                super.onDiscoveryDeviceFinish()

                try {
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    companion object {
        /**
         * These keys name the map entries and also serve as the adapter's from-names, so both uses
         * must stay the same.
         */
        private const val IP_ADDRESS_KEY = "IP_ADDRESS_KEY"
        private const val MAC_ADDRESS_KEY = "MAC_ADDRESS_KEY"
    }
}
