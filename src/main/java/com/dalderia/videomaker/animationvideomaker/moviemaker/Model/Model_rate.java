/*
 * Six public string fields with no constructor or behaviour; callers fill them in directly.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

public class Model_rate {
    public String m_id;
    public String m_logo;
    public String m_name;
    public String m_status;
    public String m_url;
    public String m_description;

}
