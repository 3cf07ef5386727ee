/*
 * One blog post's title, HTML body, creation time, author and optional image.
 */
package com.qualaro.model

class BlogPost(val title: String, val body_html: String, val created_at: String, val author: String, val imageSrc: String?)
