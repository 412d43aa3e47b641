package com.melbevo.ykqzxb.db.entity

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * 历史记录
 */
@SuppressLint("ParcelCreator")
@Parcelize
@Entity(tableName = "tab_history")
data class HistoryEntity(
    //主键自增
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    //机型图标
    @ColumnInfo
    var machineIcon: String? = null,
    //机型名字
    @ColumnInfo
    var machineName: String? = null,
    //通道数量
    @ColumnInfo
    var channelNum: Int? = null,
    @ColumnInfo
    var isShow: Boolean? = false
) : Parcelable
