{"bill":[
 {"name":"英超肥皂圈：本周最佳进球","picUrl":"http://img.sports.example/soap1.png","types":"3","link":"http://vod.sports.example/soap1.m3u8"},
 {"name":"英超肥皂圈：更衣室花絮","picUrl":"http://img.sports.example/soap2.png","types":"0","link":"http://news.sports.example/info/detail.jsp?id=101"},
 {"name":"英超肥皂圈：球迷专题","picUrl":"http://img.sports.example/soap1.png","types":"2","link":"http://promo.sports.example/fans.html"}
]}
