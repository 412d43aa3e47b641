/*
 * Holds one guide page's image resource id, which is zero until set.
 */
package com.altetec.lucky.data.bean

/** One first-run guide page: the image it shows. */
class GuideBean {
    var imageRes: Int = 0
}
