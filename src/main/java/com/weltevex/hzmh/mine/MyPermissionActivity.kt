/*
 * Lists seven runtime permissions with readable Chinese labels and whether each is granted. On
 * every onResume the list is cleared, rebuilt from checkAppPermissions and handed to a new
 * MyPermissAdapter, so states changed in system settings appear on return. Tapping any row opens
 * this app's system details settings page.
 */
package com.weltevex.hzmh.mine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.statusbar.darkMode
import com.drake.statusbar.statusBarColor
import com.weltevex.hzmh.R
import com.weltevex.hzmh.base.EngineToolbarActivity
import com.weltevex.hzmh.databinding.ActivityMyPermissBinding
import com.weltevex.hzmh.mine.bean.MypermissBean

class MyPermissionActivity : EngineToolbarActivity<ActivityMyPermissBinding>(R.layout.activity_my_permiss) {
    lateinit var recyclerView: RecyclerView
    /**
     * Shared with the adapter by reference and filled only in onResume, which runs after initView
     * has set up recyclerView.
     */
    private val list = ArrayList<MypermissBean>()

    /**
     * The order here sets the row order, because checkAppPermissions iterates this array and its
     * map keeps insertion order.
     */
    val permissions = arrayOf(
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.CAMERA
    )

    override fun initView() {
        statusBarColor(ContextCompat.getColor(this, android.R.color.transparent))
        darkMode(true)
        setTitle(getString(R.string.permission_settings))
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initAdapter(){
        // listItem is not read, so every row opens the same details settings page.
        val adapter = MyPermissAdapter(list){
                listItem ->
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", packageName, null)
            }
            startActivity(intent)
        }
        recyclerView.adapter = adapter

    }



    override fun initData() {

    }

    /**
     * 检查应用是否已获取指定权限
     *
     * @param context 上下文对象
     * @return 权限名称到授权状态的映射，true表示已授予该权限
     */

    fun checkAppPermissions(context: Context): Map<String, Boolean> {
        // mutableMapOf is a LinkedHashMap, so entries come back in the order of the permissions
        // array.
        val permissionStatusMap = mutableMapOf<String, Boolean>()

        // 权限名称映射，使描述更友好

        val permissionNames = mapOf(

            Manifest.permission.CALL_PHONE to "拨打电话和获取手机信息" ,
            Manifest.permission.READ_CALL_LOG to "获取通话记录" ,
            Manifest.permission.READ_EXTERNAL_STORAGE to "获取设备上的照片以及文件" ,
            Manifest.permission.RECORD_AUDIO to "读取通话录音以及本地录音" ,
            Manifest.permission.READ_PHONE_STATE to "阅读电话状态" ,
            Manifest.permission.PROCESS_OUTGOING_CALLS to "处理外拨电话" ,
            Manifest.permission.CAMERA to "相机"

        )

        permissions.forEach { permission ->

            val hasPermission = ContextCompat.checkSelfPermission(
                context ,
                permission
            ) == PackageManager.PERMISSION_GRANTED
            // A permission missing from permissionNames shows its raw Manifest string instead.
            val friendlyName = permissionNames[permission] ?: permission
            // Keys are labels, so two permissions sharing a label would collapse into one row; the
            // seven labels here are distinct.
            permissionStatusMap[friendlyName] = hasPermission
        }

        return permissionStatusMap
    }


    override fun onResume() {
        super.onResume()

        // Cleared first so that each resume shows fresh states instead of appending another seven
        // rows.
        list.clear()

        checkAppPermissions(this).forEach { entry ->
            list.add(MypermissBean(entry.key, entry.value))
        }
        // A new adapter is attached each time, which redraws all rows.
        initAdapter()
    }


    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MyPermissionActivity::class.java))

        }
    }
}
